package com.pelralia.coldchain.hiron.nfc;

import android.nfc.Tag;

import java.util.HashMap;

/** Reads a tag held to the phone: "uid" = its id as colon-separated hex (no entry without a tag). */
public final class TagParser {
    private TagParser() {
    }

    public static HashMap<String, String> parse(Tag tag) {
        HashMap<String, String> info = new HashMap<>();
        if (tag == null || tag.getId() == null) return info;
        StringBuilder uid = new StringBuilder();
        for (byte b : tag.getId()) uid.append(uid.length() == 0 ? "" : ":").append(String.format("%02X", b));
        info.put("uid", uid.toString());
        return info;
    }
}
