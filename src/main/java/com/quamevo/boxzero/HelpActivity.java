/*
 * Shows a fixed block of help text about the box game and a back button that closes the screen.
 * onCreate inflates the layout, looks up both views and fills the text view.
 */
package com.quamevo.boxzero;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HelpActivity extends Activity implements View.OnClickListener {

    TextView               helpText;
    Button                 backButton;


    /**
     * Left empty: the activity is never registered as a click listener here, because the back
     * button gets its own anonymous listener in onCreate.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_activity);

        helpText = findViewById(R.id.tv_help);
        backButton = findViewById(R.id.btn_back);

        // Calling finish pops this activity and returns to the screen that started it, such as the
        // settings screen.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String sHelp = "1. A game that eliminates the number in the box by making it 0\n\n" +
                       "2. Pressing the box with the +, - buttons selected. The number in the box becomes +, -.\n\n"+
                       "3. When the number in the box is 0, pressing the bomb button removes the box.\n\n" +
                       "4. When all the boxes are gone in time, the game is cleared, the score is increased, and the word comes out.\n\n" +
                       "5. The higher the level, the higher the number of boxes.\n\n"+
                       "6. You can change the level of the box by selecting the number of boxes on the screen.\n\n"+
                       "7. You can change the level by selecting the number of levels on the screen.\n\n"+
                       "8. You must play at the maximum level of the maximum box to increase the level and level of the box.\n";

        // This must run after findViewById above, because helpText is null until then.
        helpText.setText(sHelp);
    }

}
