// Stand-in for the IM (chat) service's client SDK, which is not rebuilt here: it opens no chat
// screen, it keeps the conversation asked for and says so in a toast.
package chat;

import android.content.Context;
import android.widget.Toast;

public final class ChatClient {
    public static String lastAccount;

    public static void startConversation(Context context, String account, String title, String avatarUrl, boolean isDoctor) {
        lastAccount = account;
        Toast.makeText(context, "会话：" + title, Toast.LENGTH_SHORT).show();
    }
}
