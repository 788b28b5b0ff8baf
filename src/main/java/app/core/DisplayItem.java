/*
 * Mutable holder for a list entry's title, index, count, limit and visibility flag; it only stores
 * and returns the values set on it.
 */
package app.core;

public class DisplayItem {

        /**
         * Until set, visible is false, count, limit and index are 0, and title is null.
         */
        private boolean visible;
        private int count;
        private int limit;
        private String title;
        private int index;

        public void setCount(int count) {
                this.count = count;
        }

        public void setIndex(int index) {
                this.index = index;
        }

        public void setTitle(String title) {
                this.title = title;
        }

        public void setLimit(int limit) {
                this.limit = limit;
        }

        public int getCount() {
                return count;
        }

        public int getIndex() {
                return index;
        }

        public String getTitle() {
                return title;
        }

        public void setVisible(boolean visible) {
                this.visible = visible;
        }

        public boolean isVisible() {
                return visible;
        }
}
