package com.caldelor.xdy;

import android.view.View;
import android.widget.AdapterView;

import com.caldelor.sdk.utils.ActivityUtils;
import com.caldelor.xdy.domain.Joke;

class ContributeItemClickListener implements AdapterView.OnItemClickListener {
    
     final MyContributeActivity activity;

     ContributeItemClickListener(MyContributeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int location,
            long id) {
        // Positions are shifted by one, so position 0 opens nothing and position 1 opens the first
        // joke. The footer row after the last joke opens nothing either.
        location = location - 1;
        if (location >= 0 && location < activity.jokes.size()) {
            final Joke joke = activity.jokes.get(location);
            // The chosen joke is handed over through XdyApp.instance.detailItem.
            XdyApp.instance.detailItem = joke;
            ActivityUtils.startActivity(activity, JokeActivity.class);
        }
    }
}
