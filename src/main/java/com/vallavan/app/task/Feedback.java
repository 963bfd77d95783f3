package com.vallavan.app.task;

/**
 * Simple way to handle visual feedback. For use with Tasks and their result
 * objects.
 */
public interface Feedback {

    /**
     * Implementations report whether a display is present; callers can check this before calling
     * the other methods.
     */
    boolean isAvailable();

    void start(CharSequence title);

    /**
     * progress is an untyped Object, so each implementation decides what it accepts.
     */
    void update(Object progress);

    void success(CharSequence message);

    void failed(CharSequence message);

    void cancel(CharSequence message);

    void setIndeterminate(boolean indeterminate);
}
