/*
 * Builds a POST request from the collected fields and files. With no files it sends a URL-encoded
 * form; with files it sends multipart/form-data, the fields first and then the files in the order
 * they were added.
 */
package com.taldario.net.xhchis.net.builder;

import com.taldario.net.xhchis.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST of form fields, sent as multipart when files are added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {
    /**
     * Each entry is {part name, file name, File}, and buildRequest casts them back in that order.
     * Unlike params, this list allows the same part name more than once.
     */
    private final List<Object[]> files = new ArrayList<>();

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // A null map adds nothing. A key that is already present is overwritten.
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public PostFormBuilder addFile(String key, String fileName, File file) {
        files.add(new Object[]{key, fileName, file});
        return this;
    }

    @Override
    protected Request buildRequest() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, so the form body accepts it.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            for (Object[] file : files) {
                File data = (File) file[2];
                // The content type comes from the File's own name, not from the fileName argument
                // sent to the server.
                multipart.addFormDataPart((String) file[0], (String) file[1],
                        RequestBody.create(FileUtils.getMediaType(data.getName()), data));
            }
            body = multipart.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
