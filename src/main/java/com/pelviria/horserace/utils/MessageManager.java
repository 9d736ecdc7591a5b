/*
 * Rotates text messages through one TextView on a repeating handler tick, animating each change.
 * Messages come in through addMessage and open races through refreshRaceList. On each tick
 * refreshDisplayMessageList filters totalMessageList into displayMessageList, then displayMessage
 * shows the entry after the one last shown. currentMessageId and currentMessageSize carry the
 * position between ticks, and messageAnimationStatus is LOADING from an animation's start until
 * the shared listener reports its end. stopCounter ends the cycle the constructor starts.
 */
package com.pelviria.horserace.utils;

import android.util.Log;
import android.view.animation.Animation;
import android.widget.TextView;

import com.pelviria.horserace.view.living.handler.BaseHandler;
import com.pelviria.horserace.view.living.model.PreMessageBean;
import com.pelviria.horserace.view.living.model.RaceBean;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
    private final TextView targetTextView;
    private final BaseHandler messageHandler;
    private final List<PreMessageBean> totalMessageList;
    /**
     * Rebuilt from totalMessageList on every tick, so a message added between ticks appears only
     * after the next refresh.
     */
    private final List<PreMessageBean> displayMessageList;
    private final List<RaceBean> currentRaceList;
    /**
     * Id of the message last put on screen, -1 before any is shown and after the list empties;
     * displayMessage finds it again to advance.
     */
    private int currentMessageId;
    /**
     * Size of displayMessageList at the end of the previous tick; zero selects the entry animation
     * instead of a switch.
     */
    private int currentMessageSize;
    protected AnimationStatus messageAnimationStatus;

    public MessageManager(TextView textView) {
        this.messageHandler = new BaseHandler();
        this.totalMessageList = new ArrayList<>();
        this.displayMessageList = new ArrayList<>();
        this.currentRaceList = new ArrayList<>();
        this.currentMessageId = -1;
        this.currentMessageSize = 0;
        this.messageAnimationStatus = AnimationStatus.LOADED;
        this.targetTextView = textView;
        this.messageHandler.setDelay(CommonValues.MESSAGE_SWITCH_DURATION);
        // The refresh must come first, or the choice would be made from the previous tick's
        // filtered list.
        this.messageHandler.setOnRunnableListener(() -> {
            refreshDisplayMessageList();
            displayMessage();
        });
        messageHandler.startRunnable();
    }

    /**
     * Example with shown ids [5, 8, 9]: current 8 sits at position 1, so 9 comes next; current 9
     * is last, so it wraps to 5; a current id that was filtered out gives -1 and also restarts at
     * 5.
     */
    private void displayMessage() {
        // Nothing was shown before: an empty list leaves the view and currentMessageId untouched,
        // otherwise the first entry animates in.
        if (currentMessageSize == 0) {
            Log.d("message", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~1111111111111111111111~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            if (displayMessageList.size() != 0) {
                Log.d("message", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~222222222222222222222~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                messageAnimationStatus = AnimationStatus.LOADING;
                AnimationUtil.messageInAnimation(targetTextView, displayMessageList.get(0).getData().getContent(), animationListener);
                currentMessageId = displayMessageList.get(0).getData().getMessageId();
            }
        } else {
            Log.d("message", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~33333333333333333333333333~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            if (displayMessageList.size() != 0) {
                Log.d("message", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~55555555555555555555555~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                int currentPosition = -1;
                for (int x = 0; x < displayMessageList.size(); x++) {
                    if (currentMessageId == displayMessageList.get(x).getData().getMessageId()) {
                        currentPosition = x;
                        break;
                    }
                }
                if (currentPosition == -1 || currentPosition == displayMessageList.size() - 1) {
                    Log.d("message", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~666666666666666666666~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                    // A single message that is already on screen is set again with no animation,
                    // so the status is left unchanged.
                    if (currentPosition != -1 && displayMessageList.size() == 1) {
                        targetTextView.setText(displayMessageList.get(0).getData().getContent());
                    } else {
                        messageAnimationStatus = AnimationStatus.LOADING;
                        AnimationUtil.messageSwitchAnimation(targetTextView, displayMessageList.get(0).getData().getContent(), animationListener);
                        currentMessageId = displayMessageList.get(0).getData().getMessageId();
                    }
                } else {
                    Log.d("message", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~7777777777777777777777~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                    messageAnimationStatus = AnimationStatus.LOADING;
                    AnimationUtil.messageSwitchAnimation(targetTextView, displayMessageList.get(currentPosition + 1).getData().getContent(), animationListener);
                    currentMessageId = displayMessageList.get(currentPosition + 1).getData().getMessageId();
                }
            } else {
                // Every message was filtered out, so the text animates away and currentMessageSize
                // becomes 0, so the next non-empty tick uses the entry animation.
                Log.d("message", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~44444444444444444444444444~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                messageAnimationStatus = AnimationStatus.LOADING;
                AnimationUtil.messageOutAnimation(targetTextView, animationListener);
                currentMessageId = -1;
            }
        }
        currentMessageSize = displayMessageList.size();
        // one-off messages (type 1) are marked once shown so they get dropped on the next refresh
        for (int y = 0; y < totalMessageList.size(); y++) {
            if (totalMessageList.get(y).getData().getMessageId() == currentMessageId && totalMessageList.get(y).getData().getMessageType() == 1) {
                totalMessageList.get(y).setHasDisplay(true);
                break;
            }
        }
    }

    /**
     * Type 0 messages merge by id: each existing entry with that id gets the new content and race
     * id but keeps its createTime, so the one-day expiry counts from the first arrival. Any other
     * type is appended even when an entry with that id exists.
     */
    public void addMessage(PreMessageBean preMessageBean) {
        if (preMessageBean.getData().getMessageType() == 0) {
            boolean isInMessageList = false;
            for (int i = 0; i < totalMessageList.size(); i++) {
                if (totalMessageList.get(i).getData().getMessageId() == preMessageBean.getData().getMessageId()) {
                    isInMessageList = true;
                    totalMessageList.get(i).getData().setContent(preMessageBean.getData().getContent());
                    totalMessageList.get(i).getData().setRaceId(preMessageBean.getData().getRaceId());
                }
            }
            if (!isInMessageList) {
                totalMessageList.add(preMessageBean);
            }
        } else {
            totalMessageList.add(preMessageBean);
        }
    }

    /**
     * Rebuilt from scratch with only races whose status equals "OPEN" exactly, keeping the first
     * of any repeated race id.
     */
    public void refreshRaceList(List<RaceBean> raceList) {
        currentRaceList.clear();
        for (int x = 0; x < raceList.size(); x++) {
            if (raceList.get(x).getStatus().equals("OPEN")) {
                boolean isEqual = false;
                for (int y = 0; y < currentRaceList.size(); y++) {
                    if (raceList.get(x).getRaceId() == currentRaceList.get(y).getRaceId()) {
                        isEqual = true;
                        break;
                    }
                }
                if (!isEqual) {
                    currentRaceList.add(raceList.get(x));
                }
            }
        }
    }

    public boolean checkMessageAnimationStatus() {
        return messageAnimationStatus == AnimationStatus.LOADED;
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before
     * startRunnable; every animation displayMessage starts reports its end here.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            messageAnimationStatus = AnimationStatus.LOADED;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Removing at x and then decrementing x keeps the next element from being skipped. Example: a
     * race message created 25 hours ago is 90,000,000 ms old, over 86,400,000, and is removed.
     */
    private void refreshDisplayMessageList() {
        displayMessageList.clear();
        for (int x = 0; x < totalMessageList.size(); x++) {
            PreMessageBean preMessageBean = totalMessageList.get(x);
            if (preMessageBean.getData().getMessageType() == 1) {
                if (preMessageBean.isHasDisplay()) {
                    totalMessageList.remove(x);
                    x--;
                } else {
                    displayMessageList.add(preMessageBean);
                }
            } else {
                // race messages expire after one day
                if (System.currentTimeMillis() - preMessageBean.getCreateTime() > 86400000) {
                    totalMessageList.remove(x);
                    x--;
                } else {
                    // Types other than 0 and 1 never pass this check, so they are kept for a day
                    // but never shown; with no open races, no type 0 message is shown either.
                    boolean isToday = false;
                    for (int y = 0; y < currentRaceList.size(); y++) {
                        if (preMessageBean.getData().getMessageType() == 0 && preMessageBean.getData().getRaceId() == currentRaceList.get(y).getRaceId()) {
                            isToday = true;
                            break;
                        }
                    }
                    if (isToday) {
                        displayMessageList.add(preMessageBean);
                    }
                }
            }
        }
    }

    /**
     * Nothing in this class restarts the cycle once it is stopped.
     */
    public void stopCounter() {
        messageHandler.stopRunnable();
    }
}
