package cc.norritix.sharpmagnetic.suggestion;

import android.net.Uri;
import android.util.Log;

import cc.norritix.sharpmagnetic.datasource.SearchResultCallback;
import cc.norritix.sharpmagnetic.utils.ThreadUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SuggestionBaidu implements ISuggestion {

  private static final String URL = "http://suggestion.baidu.com/su?wd=";

  @Override
  public void getSuggestion(final String keyword, final SearchResultCallback<List<String>> callback) {
    // The list is filled on a worker thread and handed to the callback there, empty after a failure.
    final List<String> result = new ArrayList<>();
    // singleWork cancels any still-running earlier fetch, so only the latest keyword's request
    // stays live.
    ThreadUtil.singleWork(new Runnable() {
      @Override public void run() {
        String url = URL + Uri.encode(keyword);
        try {
          Document document = Jsoup.connect(url).get();
          String json = document.text();

          // Keeps only the first '[' through the last ']' of the page text; without them, substring
          // throws an index exception that the catch below takes as a failure.
          json = json.substring(json.indexOf("["), json.lastIndexOf("]") + 1);
          JSONArray array = new JSONArray(json);
          for (int index = 0; index < array.length(); index++) {
            // Throws ClassCastException if an element is not a string.
            result.add((String) array.get(index));
            Log.e("TEstTag", "value in i:" + array.get(index));
          }
        } catch (IOException | JSONException | IndexOutOfBoundsException e) {
          e.printStackTrace();
        } finally {
          if (!Thread.currentThread().isInterrupted()) {
            callback.onResult("BAIDU", result);
          }
        }
      }
    });
  }
}
