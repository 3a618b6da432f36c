package l6;

import android.content.Context;
import java.io.InputStream;

/** Stand-in for AGConnect's source of a configuration stream, opened when it is read. */
public abstract class b_2 {
    final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    public abstract InputStream b(Context context);
}
