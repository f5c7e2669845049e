/*
 * Wraps three JSON POST requests to a feedback server: fetching the options a user can pick for a
 * language, submitting one feedback entry, and fetching a list of past entries. Each method builds
 * a JSONObject body, hands it to OkHttpUtility.postJson with an OkHttp Callback, and turns the
 * reply into a model object with Gson. Results reach the caller through the FeedbackCallback
 * passed in. A network failure, or any exception while reading or parsing, produces a new model
 * whose code is -1, so callers test getCode() instead of catching errors.
 */
package com.syvitia.libs.feedback;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitia.libs.base.http.OkHttpUtility;
import com.syvitia.libs.feedback.mode.FeedbackList;
import com.syvitia.libs.feedback.mode.FeedbackOptionList;
import com.syvitia.libs.feedback.mode.FeedbackResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback {

    public static void fetchOptions(Context ctx, String url, String language, final FeedbackCallback callback){
        JSONObject params = new JSONObject();
        try {
            // The body is this single field, for example language "en" sends {"lang":"en"}.
            // JSONObject.put drops the key when the value is null, so a null language sends an
            // empty object.
            params.put("lang",language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtility.postJson(ctx, params, url, new Callback() {

            @Override
            public void onFailure(Call call, IOException ex) {
                FeedbackOptionList feedbackOptionList = new FeedbackOptionList();
                feedbackOptionList.setCode(-1);
                callback.onOptionList(feedbackOptionList);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // body.string() reads the whole reply and closes it. The HTTP status is not
                // checked, so any reply body is handed to Gson. An empty body makes Gson return
                // null, and that null is passed on to the callback as is.
                ResponseBody body = response.body();
                try {
                    String json = body.string();
                    Gson gson = new Gson();
                    FeedbackOptionList feedbackOptionList = gson.fromJson(json, new TypeToken<FeedbackOptionList>() {}.getType());
                    callback.onOptionList(feedbackOptionList);
                } catch (Exception e) {
                    e.printStackTrace();
                    FeedbackOptionList feedbackOptionList = new FeedbackOptionList();
                    feedbackOptionList.setCode(-1);
                    callback.onOptionList(feedbackOptionList);
                }
            }

        });
    }

    /**
     * Fields are put in this order, and fb_file and fb_contact are sent under the keys attach and
     * contact. A JSONException, such as one caused by a non-finite number inside custom, stops the
     * remaining puts, but the request is still sent with the fields added so far. A null argument
     * leaves its key out.
     */
    public static void submit(Context ctx, String url, int option_id, String content, String images, String fb_file, String fb_contact, Object custom, final FeedbackCallback callback){
        JSONObject params = new JSONObject();
        try {
            params.put("option_id",option_id);
            params.put("content",content);
            params.put("images",images);
            params.put("attach",fb_file);
            params.put("contact",fb_contact);
            params.put("custom",custom);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtility.postJson(ctx, params, url, new Callback() {

            @Override
            public void onFailure(Call call, IOException ex) {
                FeedbackResponse response = new FeedbackResponse();
                response.setCode(-1);
                callback.onSubmitResult(response);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    String json = body.string();
                    Gson gson = new Gson();
                    FeedbackResponse result = gson.fromJson(json, new TypeToken<FeedbackResponse>() {}.getType());
                    callback.onSubmitResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    FeedbackResponse result = new FeedbackResponse();
                    result.setCode(-1);
                    callback.onSubmitResult(result);
                }
            }

        });
    }

    /**
     * Uses the same failure and parsing handling as fetchOptions and answers through
     * onFeedbackList.
     */
    public static void fetchList(Context ctx, String url, int last_id, final FeedbackCallback callback){
        JSONObject params = new JSONObject();
        try {
            params.put("lastId",last_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtility.postJson(ctx, params, url, new Callback() {

            @Override
            public void onFailure(Call call, IOException ex) {
                FeedbackList feedbackList = new FeedbackList();
                feedbackList.setCode(-1);
                callback.onFeedbackList(feedbackList);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    String json = body.string();
                    Gson gson = new Gson();
                    FeedbackList feedbackList = gson.fromJson(json, new TypeToken<FeedbackList>() {}.getType());
                    callback.onFeedbackList(feedbackList);
                } catch (Exception e) {
                    e.printStackTrace();
                    FeedbackList feedbackList = new FeedbackList();
                    feedbackList.setCode(-1);
                    callback.onFeedbackList(feedbackList);
                }
            }

        });
    }

    /**
     * One implementation can serve all three requests, because each request calls only the method
     * that matches it.
     */
    public interface FeedbackCallback{
        void onOptionList(FeedbackOptionList feedbackOptionList);
        void onSubmitResult(FeedbackResponse feedbackResponse);
        void onFeedbackList(FeedbackList feedbackList);
    }

}
