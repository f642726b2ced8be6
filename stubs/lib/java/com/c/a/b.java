// Stand-in for a runtime-permission library (obfuscated name com.c.a.b), written from this app's calls:
// new b(activity).b(permissions).b(consumer) asks for the permissions and tells the consumer whether all
// were granted: at once when they are held already, else after the system's answer.
package com.c.a;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.functions.Consumer;

public class b {

    private final FragmentActivity activity;

    public b(FragmentActivity activity) {
        this.activity = activity;
    }

    public Request b(String... permissions) {
        return new Request(activity, permissions);
    }

    public static class Request {
        private final FragmentActivity activity;
        private final String[] permissions;

        Request(FragmentActivity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        /** Subscribes the consumer to the answer. */
        public void b(Consumer<Boolean> consumer) {
            boolean held = true;
            for (String permission : permissions) {
                held &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (held) {
                accept(consumer, true);
                return;
            }
            AskFragment fragment = new AskFragment();
            fragment.permissions = permissions;
            fragment.consumer = consumer;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "permissions").commitNow();
        }
    }

    /** A fragment without a view that receives the system's answer. */
    public static class AskFragment extends Fragment {
        String[] permissions;
        Consumer<Boolean> consumer;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, 42);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] results) {
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            permissions = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            accept(consumer, granted);
        }
    }

    static void accept(Consumer<Boolean> consumer, boolean granted) {
        try {
            consumer.accept(granted);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
