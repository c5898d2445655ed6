/*
 * Callback that receives the clicked view and its row position.
 */
package com.prisaria.jyxteacher.adapter;

import android.view.View;

public interface StudentItemClickListener {
    void onItemClick(View view, int position);
}
