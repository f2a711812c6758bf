/*
 * Stand-in for okhttp-finalteam's RequestParams (no registry serves it): ordered form fields.
 */
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class RequestParams {
    private final List<String[]> fields = new ArrayList<>();

    public void addFormDataPart(String key, String value) {
        fields.add(new String[]{key, value == null ? "" : value});
    }

    FormBody toBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (String[] field : fields) {
            builder.add(field[0], field[1]);
        }
        return builder.build();
    }
}
