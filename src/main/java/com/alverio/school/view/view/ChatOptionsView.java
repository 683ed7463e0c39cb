/*
 * Wraps a four-column GridView of chat options inside a caller-chosen LinearLayout, so callers can
 * show or hide the whole panel at once and receive taps on its cells.
 */
package com.alverio.school.view.view;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alverio.school.R;
import com.alverio.school.entity.ChatOption;
import com.alverio.school.view.adapter.ChatOptionAdapter;

import java.util.List;

public class ChatOptionsView {

    private GridView grid;
    private List<ChatOption> options;
    private ChatOptionAdapter adapter;
    private LinearLayout container;


    /**
     * The grid id is fixed and the container id comes from the caller; both must exist in the
     * activity's content view, and a missing grid throws on setAdapter right away.
     */
    public ChatOptionsView(Activity activity, int optionsContainer, ChatOptionAdapter adapter) {
        grid = (GridView) activity.findViewById(R.id.chat_options_grid);
        this.adapter = adapter;
        container = (LinearLayout) activity.findViewById(optionsContainer);
        options = adapter.getItems();

        grid.setAdapter(adapter);
        grid.setNumColumns(4);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener){
        grid.setOnItemClickListener(listener);
    }


    public void setVisibility(int visibility) {
        container.setVisibility(visibility);
    }

    public int getVisibility(){
        return container.getVisibility();
    }
    public GridView getGrid(){
        return this.grid;
    }


}
