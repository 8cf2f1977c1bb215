package com.caldelor.xdy;

import android.view.View;
import android.widget.AdapterView;

import com.caldelor.xdy.domain.Joke;

class ContributeItemLongClickListener implements AdapterView.OnItemLongClickListener {
    
     final MyContributeActivity activity;

     ContributeItemLongClickListener(MyContributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
            int location, long id) {
        location = location - 1;
        // Position 0 is clamped to the first joke instead of being skipped. An empty list or the
        // footer row has no joke to copy.
        location = location < 0 ? 0 : location;
        if (location >= activity.jokes.size()) {
            return false;
        }
        final Joke joke = activity.jokes.get(location);
        // With a null joke or content, jokeId stays -1 and the previous content is shown.
        int jokeId = -1;
        if (joke != null) {
            if (joke.getContent() != null) {
                activity.content = joke.getContent();
                jokeId = joke.getId();
            }
        }
        activity.showCopyDialog(activity.content, jokeId);
        return true;
    }
}
