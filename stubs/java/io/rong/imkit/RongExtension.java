/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.RongExtension): the conversation screen's input
 * bar, a plain view: a text field with a send button that sends its text as a TextMessage into the
 * conversation (through RongIM, so the send listener sees it), and below it the titles of the
 * plugins that the registered extension modules offer for this conversation type (shown as labels;
 * the stand-in gives them no action).
 */
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class RongExtension extends LinearLayout {
    private final EditText inputEditText;
    private final LinearLayout pluginBar;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(HORIZONTAL);
        inputEditText = new EditText(context);
        inputRow.addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputRow.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pluginBar = new LinearLayout(context);
        pluginBar.setOrientation(HORIZONTAL);
        addView(pluginBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    /** The conversation this bar sends into; lays out the plugins offered for its type. */
    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        pluginBar.removeAllViews();
        if (conversationType == null) {
            return;
        }
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (IPluginModule plugin : module.getPluginModules(conversationType)) {
                TextView label = new TextView(getContext());
                label.setText(plugin.obtainTitle(getContext()));
                label.setPadding(16, 8, 16, 8);
                pluginBar.addView(label);
            }
        }
    }

    private void sendText() {
        String text = inputEditText.getText().toString();
        if (text.trim().isEmpty() || conversationType == null || targetId == null) {
            return;
        }
        RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text), null, null, null);
        inputEditText.setText("");
    }
}
