/*
 * Adds a 20-pixel gap above every tab card except the one at adapter position 0, which gets no
 * offset.
 */
package com.syvora.adq.browser.tab;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BrowserTabDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        if(parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        outRect.set(0, 20, 0, 0);

    }
}
