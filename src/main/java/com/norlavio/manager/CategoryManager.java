/*
 * Parses the bundled province list into a flat list of province Category objects carrying their
 * cities, walking the XML start tags with a pull parser.
 */
package com.norlavio.manager;

import android.content.Context;
import android.util.Xml;

import com.norlavio.bean.Category;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the province / city list shipped with the app (assets/province.xml):
 * &lt;province name=".."&gt;&lt;city name=".."/&gt;...&lt;/province&gt;.
 */
public class CategoryManager extends BaseManger {

    public CategoryManager(Context context) {
        super(context);
    }

    /** All provinces, each with its cities as children (an empty list when it has none). */
    public List<Category> getAll() throws XmlPullParserException, IOException {
        List<Category> provinces = new ArrayList<Category>();
        InputStream in = context.getAssets().open("province.xml");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            // Holds the most recent province seen; each city is attached to it by document order,
            // not by its actual nesting.
            Category province = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // A Category is created for every start tag, including the root, but only
                // "province" and "city" tags are kept.
                Category category = new Category();
                category.setName(parser.getAttributeValue(null, "name"));
                if ("province".equals(parser.getName())) {
                    province = category;
                    provinces.add(province);
                } else if ("city".equals(parser.getName()) && province != null) {
                    province.getChildren().add(category);
                }
            }
        } finally {
            // The asset stream is closed even when parsing throws, and parse and I/O errors still
            // reach the caller.
            in.close();
        }
        return provinces;
    }
}
