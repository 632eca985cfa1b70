/*
 * Callbacks that receive the touched item view and its adapter position.
 */
package com.midevex.photoballoonslivewallpaper;

import android.view.View;

public interface ItemClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);

}
