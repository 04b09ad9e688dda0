package com.norlavio.bean;

import java.io.Serializable;

/**
 * Holder whose single field maps a nested "favorite" object.
 */
@SuppressWarnings("serial")
public class FavoriteEs implements Serializable {
	/**
	 * CommentAdapter reads this without a null check, so every item needs it set.
	 */
	private Favorite favorite;

	public Favorite getFavorite() {
		return favorite;
	}

	public void setFavorite(Favorite favorite) {
		this.favorite = favorite;
	}
}
