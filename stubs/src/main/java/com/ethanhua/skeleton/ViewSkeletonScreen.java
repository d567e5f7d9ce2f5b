// Stand-in for Skeleton (com.ethanhua.skeleton): placeholder for a plain view. The real view stays in place
// (no shimmer is drawn); show/hide only track the state, so lookups into the real view keep working.
package com.ethanhua.skeleton;

import android.view.View;

public class ViewSkeletonScreen implements SkeletonScreen {

    private final View actualView;
    private final int layoutRes;
    private boolean showing;

    private ViewSkeletonScreen(Builder builder) {
        actualView = builder.view;
        layoutRes = builder.layoutRes;
    }

    @Override
    public void show() {
        showing = true;
    }

    @Override
    public void hide() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public static class Builder {
        private final View view;
        private int layoutRes;
        /**
         * Shimmer, duration, color and angle are only stored in this stub and never read. The real
         * builder hands them to the shimmer layout it draws over the view.
         */
        private boolean shimmer = true;
        private int duration = 1000;
        private int color;
        private int angle = 20;

        public Builder(View view) {
            this.view = view;
        }

        public Builder load(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder angle(int angle) {
            this.angle = angle;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
