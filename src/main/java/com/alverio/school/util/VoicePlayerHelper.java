/*
 * Plays chat voice messages through one static player, so at most one message plays at a time.
 * play() toggles: the URL already playing is stopped, while another URL stops the current one and
 * starts the new file. Each stop clears the static player and URL, marks the message as not
 * playing, refreshes the adapter so list rows redraw, and hides the indicator view.
 * getDurationSeconds() reads a file's length in whole seconds with a temporary player.
 */
package com.alverio.school.util;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.alverio.school.audio.ChatMediaPlayer;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.protocol.bean.msgBean.VoiceMsg;

import java.io.IOException;

public class VoicePlayerHelper {

    /**
     * In play() the parameter of the same name hides this field.
     */
    public static final BaseAdapter adapter = null;

    /**
     * This field and playingUrl are set and cleared together; playingUrl is what play() compares
     * to choose between stopping and starting.
     */
    private static ChatMediaPlayer player;
    private static String playingUrl;

    public static void play(final ChatMsg msg, final View view, final BaseAdapter adapter) {
        if (msg == null) {
            return;
        }

        // Only a message that parses to a VoiceMsg with a non-empty URL goes further; anything
        // else returns and leaves the current playback as it is.
        Object msgObject = AppUtil.parseMsgObject(msg);

        VoiceMsg voiceMsg = msgObject instanceof VoiceMsg ? (VoiceMsg) msgObject : null;
        String url = voiceMsg != null ? voiceMsg.getVoiceFileUrl() : null;

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The stored URL may be wrapped in CDATA, so it is unwrapped before it is compared or
        // turned into a path.
        String voiceFileUrl = AppUtil.unwrapCdata(url);

        try {
            if (!TextUtils.equals(voiceFileUrl, playingUrl)) {
                if (player != null) {
                    player.stop();
                    ChatMsg chatMsg = player.getChatMsg();
                    if (chatMsg != null) {
                        chatMsg.setPlaying(false);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    playingUrl = null;
                    player = null;
                }

                player = new ChatMediaPlayer();
                // Only the path part of the URI is used, so the source is a local file.
                player.setDataSource(Uri.parse(voiceFileUrl).getPath());
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer arg0) {

                        // Completion resets the same state as a manual stop and hides the view
                        // passed to this play().
                        if (player != null) {
                            ChatMsg chatMsg = player.getChatMsg();
                            if (chatMsg != null) {
                                chatMsg.setPlaying(false);
                            }

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                            view.setVisibility(View.GONE);
                            playingUrl = null;
                            player = null;
                        }
                    }
                });

                player.setChatMsg(msg);

                // The message is marked as playing before prepare(), so if prepare() or start()
                // throws, the catch below resets it.
                playingUrl = voiceFileUrl;
                msg.setPlaying(true);
                view.setVisibility(View.VISIBLE);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                player.prepare();
                player.start();
            } else {
                // A second tap on the message that is playing stops it.
                if (player != null) {
                    player.stop();

                    view.setVisibility(View.GONE);

                    ChatMsg chatMsg = player.getChatMsg();
                    if (chatMsg != null) {
                        chatMsg.setPlaying(false);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    playingUrl = null;
                    player = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // On any failure the half-started player is stopped and all state cleared, so the next
            // play() starts fresh.
            if (player != null) {
                player.stop();
                ChatMsg chatMsg = player.getChatMsg();
                if (chatMsg != null) {
                    chatMsg.setPlaying(false);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                view.setVisibility(View.GONE);

                playingUrl = null;
                player = null;
            }
        }
    }

    /**
     * Unlike play(), this uses the static adapter field rather than one passed in, and hides no
     * view.
     */
    public static void stop() {
        if (player != null) {
            player.stop();
            ChatMsg chatMsg = player.getChatMsg();
            if (chatMsg != null) {
                chatMsg.setPlaying(false);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            playingUrl = null;
            player = null;
        }
    }

    /**
     * Rounds to the nearest second, except that any length from 1 to 999 ms reports 1: 400 ms
     * gives 1, 2499 gives 2, 2500 gives 3. A length of 0 or any caught failure gives 0, and the
     * temporary player is released in finally.
     */
    public static int getDurationSeconds(String url) {

        int duration = 0;
        MediaPlayer mediaPlayer = null;

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(Uri.parse(url).getPath());
            mediaPlayer.prepare();

            LogUtils.logInfo("", "" + mediaPlayer.getDuration());

            int totalDuration = mediaPlayer.getDuration();

            if (totalDuration > 0 && totalDuration < 1000) {
                duration = 1;
            } else {
                duration = totalDuration / 1000 + ((mediaPlayer.getDuration() % 1000) >= 500 ? 1 : 0);
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }

        return duration;
    }

}
