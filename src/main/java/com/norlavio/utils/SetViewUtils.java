/*
 * Fills Android views with doctor, circle, patient and case-history details, and also configures a
 * WebView and builds a main-problem summary from a case record. Most binders check a local DAO
 * first and show the cached record at once. On a miss they send a request through the
 * RequestClient singleton. When the JSON reply has "code" equal to "OK", fastjson parses its
 * "body" into the matching bean, the bean is saved through the same DAO, and the views are filled.
 * Several binders first store a key in the name TextView's tag so that a late reply can tell
 * whether the view still belongs to the same record.
 */
package com.norlavio.utils;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.DB.CaseBookDao;
import com.norlavio.DB.DoctorDao;
import com.norlavio.DB.GroupDao;
import com.norlavio.DB.MemberDao;
import com.norlavio.bean.Casehistory;
import com.norlavio.bean.CasehistoryWrap;
import com.norlavio.bean.Casehistoryrecord;
import com.norlavio.bean.CasehistoryrecordWrap;
import com.norlavio.bean.Circle;
import com.norlavio.bean.CircleWrap;
import com.norlavio.bean.Doctor;
import com.norlavio.bean.Member;
import com.norlavio.bean.MemberWrap;
import com.norlavio.bean.OtherDoctorInfo;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.RequestClient;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetViewUtils {
	public static String weburl = "";

	/**
	 * Turns on JavaScript and script-opened windows, loads either a URL or an HTML string
	 * depending on isurl, installs the clients, and returns the same WebView it was given so
	 * callers can chain the call.
	 */
	public static WebView initWebView(WebView mWebview, String url, boolean isurl) {
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// A WebView holds a single WebChromeClient, so this one is replaced by the client set
		// further down and its alert override is not the one in effect.
		mWebview.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

		});
		if (isurl) {
			mWebview.loadUrl(url);
		} else {
			// With isurl false the url argument carries HTML markup, which is loaded as UTF-8
			// text/html with a null base URL and no history URL.
			mWebview.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
		}
		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page navigates to is loaded back into this same WebView, and
				// returning true tells the WebView the load was handled here rather than passed to
				// another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 拒绝无效证书
			}
		});

		// This client replaces the earlier one and sends the string "webView is loaded" to
		// ImDataCenter listeners each time progress reports 100.
		mWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					// 网页加载完成
					ImDataCenter.getInstance().noticeListener("webView is loaded");
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}

		});

		return mWebview;

	}

	/**
	 * Shows a doctor's avatar and name. A cache hit fills both views at once; a miss asks
	 * API.GET_DOCTOR_BY_ID. The avatar URL is AppConfigContext.IMAGE_THUMB_70_70 with the doctor's
	 * head value appended.
	 */
	public static void setDocViewInAdapter(final Context context, final String id, final ImageView head, final TextView name) {
		final DoctorDao dd = new DoctorDao(context);
		// The row is marked with the doctor it now shows, so a lookup answered after the row was
		// reused for another doctor leaves it alone.
		name.setTag(id);
		if (dd.getDoctorById(id) != null) {
			Doctor doctor = dd.getDoctorById(id);
			Glide.with(context).load(AppConfigContext.IMAGE_THUMB_70_70 + doctor.getHead()).crossFade()
					.into(head);
			name.setText(doctor.getName());
		} else {
			RequestParams params = new RequestParams();
			// Asks for page 1 with a page size of 1 for this id; the other flags are sent as "1"
			// exactly as the other doctor lookups in this class send them.
			params.put("gotopage", "1");
			params.put("pagesize", "1");
			params.put("status", "1");
			params.put("enable", "1");
			params.put("headcon", "1");
			params.put("id", id);
			RequestClient.getInstance().get(context, API.GET_DOCTOR_BY_ID, params,
					new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						// A reply whose code is not "OK" leaves the views as they were, and a
						// reply with no "code" key throws JSONException from getString, which the
						// catch below logs.
						if ("OK".equals(jsonObject.getString("code"))) {

							OtherDoctorInfo info = JSON.parseObject(jsonObject.optString("body"),
									OtherDoctorInfo.class);
							if (info != null) {
								Doctor doctor = info.getUsers();
								// hospital2 is filled from the whole reply before saving, so the
								// cached Doctor carries the hospital text that
								// setDocViewInAdapterWithHospital later reads back on a cache hit.
								doctor.setHospital2(CommonUtils.gethospital(info));
								// The record is saved before the tag check, so a reply for a row
								// that has since been reused still fills the cache, and the next
								// bind for that id is served locally.
								dd.saveContact(doctor);
								if (!id.equals(name.getTag())) return;
								Glide.with(context)
										.load(AppConfigContext.IMAGE_THUMB_70_70 + doctor.getHead())
										.crossFade().into(head);
								name.setText(doctor.getName());
							}

						}

					} catch (JSONException e) {
						// Malformed JSON is only logged, so the views keep whatever text and image
						// they had before the call.
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Same lookup and tag rule as setDocViewInAdapter, but only the name is shown; the TextView's
	 * tag is set to the uid before either path runs.
	 */
	public static void setDocNameByUid(final Context context, final String uid, final TextView name) {
		final DoctorDao dd = new DoctorDao(context);
		name.setTag(uid);
		if (dd.getDoctorById(uid) != null) {
			Doctor doctor = dd.getDoctorById(uid);
			name.setText(doctor.getName());
		} else {
			RequestParams params = new RequestParams();
			params.put("gotopage", "1");
			params.put("pagesize", "1");
			params.put("status", "1");
			params.put("enable", "1");
			params.put("headcon", "1");
			params.put("id", uid);
			RequestClient.getInstance().get(context, API.GET_DOCTOR_BY_ID, params,
					new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if ("OK".equals(jsonObject.getString("code"))) {

							OtherDoctorInfo info = JSON.parseObject(jsonObject.optString("body"),
									OtherDoctorInfo.class);
							if (info != null) {
								Doctor doctor = info.getUsers();
								doctor.setHospital2(CommonUtils.gethospital(info));
								dd.saveContact(doctor);
								// Drops the reply when the TextView has been tagged with another
								// uid in the meantime; the cache was still updated above.
								if (!uid.equals(name.getTag())) return;
								name.setText(doctor.getName());
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}
	
	/**
	 * Avatar-only variant. It sets no tag, and its reply loads the image into head without
	 * checking which record the view now shows.
	 */
	public static void setDocHeadInAdapter(final Context context, String id, final ImageView head) {
		final DoctorDao dd = new DoctorDao(context);
		if (dd.getDoctorById(id) != null) {
			Doctor doctor = dd.getDoctorById(id);
			Glide.with(context).load(AppConfigContext.IMAGE_THUMB_70_70 + doctor.getHead()).crossFade()
					.into(head);
		} else {
			RequestParams params = new RequestParams();
			params.put("gotopage", "1");
			params.put("pagesize", "1");
			params.put("status", "1");
			params.put("enable", "1");
			params.put("headcon", "1");
			params.put("id", id);
			RequestClient.getInstance().get(context, API.GET_DOCTOR_BY_ID, params,
					new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if ("OK".equals(jsonObject.getString("code"))) {

							OtherDoctorInfo info = JSON.parseObject(jsonObject.optString("body"),
									OtherDoctorInfo.class);
							if (info != null) {
								Doctor doctor = info.getUsers();
								doctor.setHospital2(CommonUtils.gethospital(info));
								dd.saveContact(doctor);
								Glide.with(context)
										.load(AppConfigContext.IMAGE_THUMB_70_70 + doctor.getHead())
										.crossFade().into(head);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}
	
	
	
	/**
	 * Name-only variant without a tag. Its reply writes the name into the TextView whenever it
	 * arrives, unlike setDocNameByUid.
	 */
	public static void setDocNameByID(final Context context, String id, final TextView name) {
		final DoctorDao dd = new DoctorDao(context);
		if (dd.getDoctorById(id) != null) {
			Doctor doctor = dd.getDoctorById(id);
			name.setText(doctor.getName());
		} else {
			RequestParams params = new RequestParams();
			params.put("gotopage", "1");
			params.put("pagesize", "1");
			params.put("status", "1");
			params.put("enable", "1");
			params.put("headcon", "1");
			params.put("id", id);
			RequestClient.getInstance().get(context, API.GET_DOCTOR_BY_ID, params,
					new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if ("OK".equals(jsonObject.getString("code"))) {

							OtherDoctorInfo info = JSON.parseObject(jsonObject.optString("body"),
									OtherDoctorInfo.class);
							if (info != null) {
								Doctor doctor = info.getUsers();
								doctor.setHospital2(CommonUtils.gethospital(info));
								dd.saveContact(doctor);
								name.setText(doctor.getName());
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Shows avatar, name and hospital. A cache hit reads hospital2 from the stored Doctor; the
	 * network path computes it with CommonUtils.gethospital.
	 */
	public static void setDocViewInAdapterWithHospital(final Context context, final String id, final ImageView head,
			final TextView name, final TextView hospital) {
		final DoctorDao dd = new DoctorDao(context);
		name.setTag(id);
		if (dd.getDoctorById(id) != null) {
			Doctor doctor = dd.getDoctorById(id);
			Glide.with(context).load(AppConfigContext.IMAGE_THUMB_70_70 + doctor.getHead()).crossFade()
					.into(head);
			name.setText(doctor.getName());
			hospital.setText(doctor.getHospital2());
		} else {
			RequestParams params = new RequestParams();
			params.put("gotopage", "1");
			params.put("pagesize", "1");
			params.put("status", "1");
			params.put("enable", "1");
			params.put("headcon", "1");
			params.put("id", id);
			RequestClient.getInstance().get(context, API.GET_DOCTOR_BY_ID, params,
					new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if ("OK".equals(jsonObject.getString("code"))) {

							OtherDoctorInfo info = JSON.parseObject(jsonObject.optString("body"),
									OtherDoctorInfo.class);
							if (info != null) {
								Doctor doctor = info.getUsers();
								doctor.setHospital2(CommonUtils.gethospital(info));
								dd.saveContact(doctor);
								if (!id.equals(name.getTag())) return;
								// Shows the same text that was just stored as hospital2, so cached
								// and fetched rows display the hospital alike.
								hospital.setText(CommonUtils.gethospital(info));
								Glide.with(context)
										.load(AppConfigContext.IMAGE_THUMB_70_70 + doctor.getHead())
										.crossFade().into(head);
								name.setText(doctor.getName());
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Shows a circle's image and name by group id. The tag gets a "circle" prefix so that it
	 * cannot match a doctor tag: with groupid "42" the tag is "circle42", while a doctor row for
	 * id "42" is tagged "42".
	 */
	public static void setCircleViewInAdapterBygroupid(final Context context, final String groupid, final ImageView head,
			final TextView name) {
		final GroupDao gd = new GroupDao(context);
		name.setTag("circle" + groupid);
		if (gd.getCircleByGroupid(groupid) != null) {
			Circle circle = gd.getCircleByGroupid(groupid);
			Glide.with(context).load(AppConfigContext.IMAGE_THUMB_70_70 + circle.getImg()).crossFade()
					.into(head);
			name.setText(circle.getName());
		} else {
			RequestParams params = new RequestParams();
			// The id goes out as "ids" and the reply is a list, of which only the first entry is
			// used.
			params.put("ids", groupid);
			RequestClient.getInstance().get(context, API.GET_CIRCLE_BY_GROUPID,
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								if ("OK".equals(jsonObject.getString("code"))) {

									List<CircleWrap> listproject = JSON.parseArray(jsonObject.optString("body"),
											CircleWrap.class);
									// A null or empty list leaves the views unchanged and saves
									// nothing.
									if (listproject != null && listproject.size() > 0) {
										Circle circle = listproject.get(0).getCircle();
										gd.saveCircle(circle);
										// The prefixed key is rebuilt here because the tag holds
										// "circle" plus the group id, not the bare group id.
										if (!("circle" + groupid).equals(name.getTag())) return;
										Glide.with(context)
												.load(AppConfigContext.IMAGE_THUMB_70_70 + circle.getImg())
												.crossFade().into(head);
										name.setText(circle.getName());
									}

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}
	}

	/**
	 * Name-only circle variant with the same "circle" prefixed tag and the same cache-then-request
	 * order.
	 */
	public static void setCircleNameBygroupId(final Context context, final String groupid, final TextView name) {
		final GroupDao gd = new GroupDao(context);
		name.setTag("circle" + groupid);
		if (gd.getCircleByGroupid(groupid) != null) {
			Circle circle = gd.getCircleByGroupid(groupid);
			name.setText(circle.getName());
		} else {
			RequestParams params = new RequestParams();
			params.put("ids", groupid);
			RequestClient.getInstance().get(context, API.GET_CIRCLE_BY_GROUPID,
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								if ("OK".equals(jsonObject.getString("code"))) {

									List<CircleWrap> listproject = JSON.parseArray(jsonObject.optString("body"),
											CircleWrap.class);
									if (listproject != null && listproject.size() > 0) {
										Circle circle = listproject.get(0).getCircle();
										gd.saveCircle(circle);
										if (!("circle" + groupid).equals(name.getTag())) return;
										name.setText(circle.getName());
									}

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}
	}

	/**
	 * Shows a patient's avatar and display name. The tag uses a "member" prefix, kept apart from
	 * doctor and circle tags.
	 */
	public static void setPatientViewInAdapter(final Context context, final String id, final ImageView head,
			final TextView name) {
		final MemberDao dd = new MemberDao(context);
		name.setTag("member" + id);
		if (dd.getMemberById(id) != null) {
			Member member = dd.getMemberById(id);
			Glide.with(context).load(AppConfigContext.IMAGE_THUMB_70_70 + member.getHead()).crossFade()
					.into(head);
			// The display name is the real name when it is non-null and non-empty, otherwise the
			// account name. For example, a realname of "" with a name of "abc" shows "abc".
			if (member.getRealname() != null && !"".equals(member.getRealname())) {
				name.setText(member.getRealname());
			} else {
				name.setText(member.getName());
			}
		} else {
			RequestParams params = new RequestParams();
			params.put("id", id);
			RequestClient.getInstance().get(context, API.SEARCH_USER_BYID, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								if ("OK".equals(jsonObject.getString("code"))) {
									// Unlike the doctor lookups, this uses getString for "body",
									// so a reply without a body throws JSONException and is only
									// logged.
									MemberWrap item = JSON.parseObject(jsonObject.getString("body"), MemberWrap.class);
									// A null wrapper is turned into a null member, so both blocks
									// below are skipped.
									Member member = item == null ? null : item.getMember();
									if (member != null) {
										dd.saveMember(member);
										if (!("member" + id).equals(name.getTag())) return;
										if (member.getRealname() != null && !"".equals(member.getRealname())) {
											name.setText(member.getRealname());
										} else {
											name.setText(member.getName());
										}
									}
									// Reached only when the tag check above passed, because the
									// early return leaves the method before this block, so a
									// reused row never gets a stale avatar.
									if (member != null) {
										Glide.with(context)
												.load(AppConfigContext.IMAGE_THUMB_70_70 + member.getHead())
												.crossFade().into(head);
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}
	}

	/**
	 * Name-only patient variant with the same real-name-first rule. It sets no tag and performs no
	 * check when the reply arrives.
	 */
	public static void setPatientNameById(final Context context, String id, final TextView name) {
		final MemberDao dd = new MemberDao(context);
		if (dd.getMemberById(id) != null) {
			Member member = dd.getMemberById(id);
			if (member.getRealname() != null && !"".equals(member.getRealname())) {
				name.setText(member.getRealname());
			} else {
				name.setText(member.getName());
			}
		} else {
			RequestParams params = new RequestParams();
			params.put("id", id);
			RequestClient.getInstance().get(context, API.SEARCH_USER_BYID, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								if ("OK".equals(jsonObject.getString("code"))) {
									MemberWrap item = JSON.parseObject(jsonObject.getString("body"), MemberWrap.class);
									Member member = item == null ? null : item.getMember();
									if (member != null) {
										dd.saveMember(member);
										if (member.getRealname() != null && !"".equals(member.getRealname())) {
											name.setText(member.getRealname());
										} else {
											name.setText(member.getName());
										}
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}
	}

	/**
	 * Shows the account name on both paths and never the real name, together with the avatar. Its
	 * reply updates both views with no tag check.
	 */
	public static void setPatientNickViewInAdapter(final Context context, String id, final ImageView head,
			final TextView name) {
		final MemberDao dd = new MemberDao(context);
		if (dd.getMemberById(id) != null) {
			Member member = dd.getMemberById(id);
			Glide.with(context).load(AppConfigContext.IMAGE_THUMB_70_70 + member.getHead()).crossFade()
					.into(head);
			name.setText(member.getName());
		} else {
			RequestParams params = new RequestParams();
			params.put("id", id);
			RequestClient.getInstance().get(context, API.SEARCH_USER_BYID, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								if ("OK".equals(jsonObject.getString("code"))) {
									MemberWrap item = JSON.parseObject(jsonObject.getString("body"), MemberWrap.class);
									Member member = item == null ? null : item.getMember();
									if (member != null) {
										dd.saveMember(member);
										Glide.with(context)
												.load(AppConfigContext.IMAGE_THUMB_70_70 + member.getHead())
												.crossFade().into(head);
										name.setText(member.getName());
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}
	}

	/**
	 * Always asks the server for the case record identified by id and chid, with no cache lookup,
	 * and writes the prefixed main-problem list into textView. It builds the list the same way
	 * getMainPro does.
	 */
	public static void SetMainInViewByCaseAndCourseid(final Context context, String cid, String id,
			final TextView textView) {
		RequestParams recoredparams = new RequestParams();
		recoredparams.put("id", id);
		recoredparams.put("chid", cid);

		RequestClient.getInstance().get(context, API.GET_CASE_HISTORY_RECORD_BY_ID,
				recoredparams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							if ("OK".equals(jsonObject.getString("code"))) {

								CasehistoryrecordWrap item = JSON.parseObject(jsonObject.optString("body"),
										CasehistoryrecordWrap.class);
								if (item != null) {
									// Each non-empty field adds its CommonUtils.getmainpro text
									// plus the separator "、". With the first and third fields set
									// to values mapping to P and R, the string becomes "P、R、"
									// before the trim below.
									String mainstr = "";
									if (item.getCasehistoryrecord().getMianpro1() != null
											&& !"".equals(item.getCasehistoryrecord().getMianpro1())) {
										mainstr = CommonUtils
												.getmainpro("" + item.getCasehistoryrecord().getMianpro1()) + "、";
									}
									if (item.getCasehistoryrecord().getMianpro2() != null
											&& !"".equals(item.getCasehistoryrecord().getMianpro2())) {
										mainstr = mainstr + CommonUtils
												.getmainpro("" + item.getCasehistoryrecord().getMianpro2()) + "、";

									}

									if (item.getCasehistoryrecord().getMianpro3() != null
											&& !"".equals(item.getCasehistoryrecord().getMianpro3())) {
										mainstr = mainstr + CommonUtils
												.getmainpro("" + item.getCasehistoryrecord().getMianpro3()) + "、";

									}

									// 去掉末尾的分隔符
									if (mainstr.length() > 0) {
										// The separator is a single character, so removing one
										// character turns "P、R、" into "P、R". The length guard
										// keeps substring(0, -1) from being reached when no field
										// was set.
										mainstr = mainstr.substring(0, mainstr.length() - 1);
									}
									// When no field is set the text is only the prefix with
									// nothing after the colon.
									textView.setText("主要问题:" + mainstr);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Builds the main-problem text locally from a record already in hand, joining up to three
	 * fields with "、". The "" + conversion turns each field into a String before
	 * CommonUtils.getmainpro handles it.
	 */
	public static String getMainPro(Casehistoryrecord item) {
		String mainstr = "";
		if (item.getMianpro1() != null && !"".equals(item.getMianpro1())) {
			mainstr = CommonUtils.getmainpro("" + item.getMianpro1()) + "、";
		}
		if (item.getMianpro2() != null && !"".equals(item.getMianpro2())) {
			mainstr = mainstr + CommonUtils.getmainpro("" + item.getMianpro2()) + "、";

		}

		if (item.getMianpro3() != null && !"".equals(item.getMianpro3())) {
			mainstr = mainstr + CommonUtils.getmainpro("" + item.getMianpro3()) + "、";

		}

		// 去掉末尾的分隔符
		if (mainstr.length() > 0) {
			// The guard above stops substring from receiving -1 on an empty string. When at least
			// one field was set, this strips the one trailing "、", so one field "P" gives "P" and
			// none gives "".
			mainstr = mainstr.substring(0, mainstr.length() - 1);
		}
		return mainstr;
	}

	/**
	 * Fills labelled name, sex and age views for a case book. Age is CommonUtils.getDateYear of
	 * the birthday measured against the current time, so a cached record still shows an age as of
	 * now rather than as of when it was saved.
	 */
	public static void setCaseBookView(final Context context, String mid, String id, final TextView name,
			final TextView sex, final TextView birth) {
		final CaseBookDao sd = new CaseBookDao(context);
		if (sd.getCaseBookById(id) != null) {
			Casehistory item = sd.getCaseBookById(id);
			name.setText("姓名: " + item.getName());
			sex.setText("性别: " + item.getSexual());
			birth.setText(
					"年龄: " + CommonUtils.getDateYear(item.getBirthday(), System.currentTimeMillis()));
		} else {
			RequestParams params = new RequestParams();
			// Requests page 1 with a page size of 1, keyed by both the member id mid and the case
			// id.
			params.put("gotopage", "1");
			params.put("pagesize", "1");
			params.put("mid", mid);
			params.put("id", id);

			RequestClient.getInstance().get(context, API.GET_CASE_HISTORY,
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								if ("OK".equals(jsonObject.getString("code"))) {

									CasehistoryWrap item = JSON.parseObject(jsonObject.optString("body"),
											CasehistoryWrap.class);
									if (item != null) {
										// The fetched case book is saved before the views are
										// filled, so a later call for the same id takes the cache
										// path. No tag is checked before the views are written.
										sd.saveCaseBook(item.getCasehistory());
										name.setText("姓名: " + item.getCasehistory().getName());
										sex.setText("性别: " + item.getCasehistory().getSexual());
										birth.setText("年龄: " + CommonUtils.getDateYear(
												item.getCasehistory().getBirthday(),
												System.currentTimeMillis()));
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}

	}

	/**
	 * Same as setCaseBookView, plus a title made of the name followed by "的病历本", set on both the
	 * cache and the network path.
	 */
	public static void setCaseBookViewWithTitle(final Context context, String mid, String id,
			final TextView name, final TextView sex, final TextView birth, final TextView title) {
		final CaseBookDao sd = new CaseBookDao(context);
		if (sd.getCaseBookById(id) != null) {
			Casehistory item = sd.getCaseBookById(id);
			name.setText("姓名: " + item.getName());
			title.setText(item.getName() + "的病历本");
			sex.setText("性别: " + item.getSexual());
			birth.setText(
					"年龄: " + CommonUtils.getDateYear(item.getBirthday(), System.currentTimeMillis()));
		} else {
			RequestParams params = new RequestParams();
			params.put("gotopage", "1");
			params.put("pagesize", "1");
			params.put("mid", mid);
			params.put("id", id);

			RequestClient.getInstance().get(context, API.GET_CASE_HISTORY,
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								if ("OK".equals(jsonObject.getString("code"))) {

									CasehistoryWrap item = JSON.parseObject(jsonObject.optString("body"),
											CasehistoryWrap.class);
									if (item != null) {
										// The cache is updated before any view is written,
										// matching the cache-hit path that reads the same fields
										// back.
										sd.saveCaseBook(item.getCasehistory());
										name.setText("姓名: " + item.getCasehistory().getName());
										title.setText(item.getCasehistory().getName() + "的病历本");
										sex.setText("性别: " + item.getCasehistory().getSexual());
										birth.setText("年龄: " + CommonUtils.getDateYear(
												item.getCasehistory().getBirthday(),
												System.currentTimeMillis()));
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}

	}
}
