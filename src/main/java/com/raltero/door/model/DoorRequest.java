/*
 * Builds a signed text request. The constructor sets an expiry five minutes ahead, a nonce from
 * the device id and the current seconds, and one credential keyed by today's date whose value is
 * md5Half of header, key and password. serialize joins the header and the formatted credentials
 * with "|". The header is rebuilt on each call, so the credentials match it only while expireTime,
 * nonce, version and keys keep their constructed values.
 */
package com.raltero.door.model;

import com.raltero.door.util.Md5Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DoorRequest {

    private String expireTime; // 失效时间
    private String nonce;
    private String version;
    private ArrayList<String> keys;
    public ArrayList<Credential> entries;

    public static class Credential {

        String name;
        String value;

        public Credential(final String name, final String value) {
            this.name = name;
            this.value = value;
        }
    }

    public DoorRequest() {
    }

    public DoorRequest(final String password, final String deviceId) {

        expireTime =
            new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis() + 1000 * 60 * 5));

        // For deviceId "7" at 1000 seconds since the epoch, the nonce is "a71000".
        nonce = "a" + deviceId + System.currentTimeMillis() / 1000;

        version = "0";

        keys = null; // 明确是为空

        entries = new ArrayList<DoorRequest.Credential>();

        final String todayPass =
            "D[" + new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())) + "]";

        // buildHeader runs while keys is still null, which matches what serialize later produces.
        entries.add(new Credential(todayPass, encodeEntries(buildHeader(), todayPass, password)));
    }

    /**
     * Shape: "<E" + expiry + ",G" + nonce + ",0,B[]>|{D[day]}@{hash}&". With keys null, the B[]
     * group is empty, and every entry, including the last, is followed by "&".
     */
    public String serialize() {

        final StringBuffer selial = new StringBuffer();

        selial.append(buildHeader()).append("|").append(buildEntries());

        return selial.toString();
    }

    private String joinKeys() {

        String selial = "";

        if (keys != null && keys.size() > 0) {

            final StringBuffer kid = new StringBuffer();

            for (int i = 0; i < keys.size(); i++) {

                kid.append(keys.get(i));

                kid.append(",");
            }

            // Drops the trailing comma, so keys ["k1","k2"] give "k1,k2". Null or empty keys give
            // "".
            kid.deleteCharAt(kid.length() - 1);

            selial = selial + kid.toString();
        }

        return selial;
    }

    private String buildHeader() {
        final StringBuffer selial =
            new StringBuffer().append("<").append("E").append(expireTime).append(",").append("G").append(nonce)
                .append(",").append(version).append(",").append("B[").append(joinKeys()).append("]").append(">");

        return selial.toString();
    }

    private String buildEntries() {

        final StringBuffer selial = new StringBuffer();
        if (entries == null || entries.size() <= 0) {
            return selial.toString();
        }
        for (int i = 0; i < entries.size(); i++) {

            selial.append(formatEntry(entries.get(i)));

            selial.append("&");
        }
        return selial.toString();
    }

    private String formatEntry(final Credential credential) {

        final StringBuffer selial =
            new StringBuffer().append("{").append(credential.name).append("}").append("@").append("{")
                .append(credential.value).append("}");

        return selial.toString();
    }

    private String encodeEntries(final String header, final String key, final String password) {

        final String[] passwdArray = password.split(",");

        final StringBuffer selial = new StringBuffer();

        // A password without commas splits into one element and yields a single hash. "p1,p2"
        // yields two hashes joined by a comma.
        if (passwdArray.length <= 1) {

            selial.append(Md5Util.md5Half(header + "{" + key + "}" + password));

        } else {

            for (int i = 0; i < passwdArray.length; i++) {

                selial.append(Md5Util.md5Half(header + "{" + key + "}" + passwdArray[i]));

                selial.append(",");
            }

            selial.deleteCharAt(selial.length() - 1);
        }

        return selial.toString();
    }

}
