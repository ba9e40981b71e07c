package base;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultRegistry$a;
import androidx.fragment.app.w_2;

import callbacks.ResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. A launcher made by q() uses its handler's position as request code, so
 * onActivityResult hands each result to the handler that asked for it.
 */
public class BaseActivity extends Activity {
    public boolean playlistChanging;
    private final List<ResultHandler> resultHandlers = new ArrayList<>();

    public w_2 r() {
        return new w_2(getFragmentManager());
    }

    public Object q(c.c_2 contract, ResultHandler handler) {
        resultHandlers.add(handler);
        return new ActivityResultRegistry$a(this, resultHandlers.size() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= 0 && requestCode < resultHandlers.size()) {
            resultHandlers.get(requestCode).onResult(resultCode, data);
        }
    }
}
