// Stand-in for the Android support library's Fragment, built on android.app.Fragment.
// The app calls and overrides both its plain and its shrunk member names; the platform
// lifecycle reaches both: onCreateView -> a(...), onActivityCreated -> c(Bundle),
// onResume -> j(), onDestroyView -> n().
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView under its shrunk name. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        c(savedInstanceState);
    }

    /** onActivityCreated under its shrunk name. */
    public void c(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        j();
    }

    /** onResume under its shrunk name. */
    public void j() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        n();
    }

    /** onDestroyView under its shrunk name. */
    public void n() {
    }

    /** getActivity */
    public final Activity b() {
        return getActivity();
    }

    /** getResources */
    public final Resources c() {
        return getResources();
    }

    /** getString */
    public final String a(int resId) {
        return getString(resId);
    }

    /** startActivity */
    public void a(Intent intent) {
        startActivity(intent);
    }
}
