package com.norlavio.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to beans. Fields are matched by their own names too (SupportNonPublicField), since some
 * beans name a field differently from its accessors (RoleDoctor.users / getDoctor).
 */
public class JsonUtil {

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        // Blank or null input gives an empty list; malformed JSON throws.
        if (json == null || json.trim().length() == 0) {
            return list;
        }
        DefaultJSONParser parser = new DefaultJSONParser(json, ParserConfig.getGlobalInstance(),
                JSON.DEFAULT_PARSER_FEATURE | Feature.SupportNonPublicField.mask);
        parser.parseArray(clazz, list);
        // Resolves fastjson's $ref references within the parsed list, so it must run after
        // parseArray.
        parser.handleResovleTask(list);
        parser.close();
        return list;
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        // Blank input gives null instead of a parse error.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        return JSON.parseObject(json, clazz, Feature.SupportNonPublicField);
    }
}
