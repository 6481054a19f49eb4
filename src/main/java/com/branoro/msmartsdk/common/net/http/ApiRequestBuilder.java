/*
 * Collects one request's parts for a sender to read back through the getters. Nothing here sends,
 * checks or encodes anything, and getParams and getFiles hand out the live maps, so changes made
 * through them change the builder.
 */
package com.branoro.msmartsdk.common.net.http;

import java.io.File;
import java.security.cert.Certificate;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 云端请求的组成：地址、查询参数、请求体、上传文件和超时
 */
public class ApiRequestBuilder {
    private final String host;
    private final String path;
    /**
     * Insertion order is kept; putting a key again replaces its value but leaves it in its first
     * place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private String body;
    /**
     * Kept apart from body: setting one never clears the other, so both can be set at once.
     */
    private Map<String, String> form;
    private int timeout = 10000;
    private Certificate certificate;

    public ApiRequestBuilder(String host, String path) {
        this.host = host;
        this.path = path;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBody(Map<String, String> form) {
        this.form = form;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getForm() {
        return form;
    }

    public void addFile(String key, File file) {
        files.put(key, file);
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    /** The certificate the server must show. */
    public void setCertificate(Certificate certificate) {
        this.certificate = certificate;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    /**
     * Plain concatenation with no separator added: host "h" and path "/p" give "h/p", while path
     * "p" would give "hp".
     */
    public String getUrl() {
        return host + path;
    }
}
