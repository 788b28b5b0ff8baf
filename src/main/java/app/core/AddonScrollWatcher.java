/*
 * Runnable that maps the horizontal scroll position of the activity's scroll view to a current
 * page number. If a drag has passed one page width, it snaps to the second page boundary. It then
 * posts the activity's scroll message with no delay.
 */
package app.core;

import com.priroto.adaptxt.premium.settings.AddonDownloadActivity;

public final class AddonScrollWatcher implements Runnable {
    final AddonDownloadActivity		activity;

    public AddonScrollWatcher(AddonDownloadActivity	activity){
        super();
        this.activity = activity;
        return;
    }

    public void run(){
        int scrollX = AddonDownloadActivity.getScrollView(this.activity).getScrollX();

        // With page width W = 720: while dragging, x = 900 lies in (W, 2W), so the view scrolls to
        // 1440 and page 2 is set; a drag at x <= 0 or x >= 2W changes nothing. Without dragging, x
        // = 1600 lies in (2W, 3W) and sets page 1.
        if(AddonDownloadActivity.isDragging(this.activity)){
            if(scrollX > 0 && scrollX <= AddonDownloadActivity.getPageWidth(this.activity)){
                AddonDownloadActivity.setCurrentPage(this.activity,2);
            }
            else if(scrollX > AddonDownloadActivity.getPageWidth(this.activity) && scrollX < AddonDownloadActivity.getPageWidth(this.activity)*2){
                AddonDownloadActivity.getScrollView(this.activity).smoothScrollTo(AddonDownloadActivity.getPageWidth (this.activity)*2, 0);
                AddonDownloadActivity.setCurrentPage(this.activity,2);
            }

        }
        else if(scrollX >= AddonDownloadActivity.getPageWidth(this.activity) && scrollX <= AddonDownloadActivity.getPageWidth(this.activity)*2){
            AddonDownloadActivity.setCurrentPage(this.activity,2);
        }
        else if(scrollX > AddonDownloadActivity.getPageWidth(this.activity)*2  && scrollX < AddonDownloadActivity.getPageWidth(this.activity)*3){
            AddonDownloadActivity.setCurrentPage(this.activity,1);
        }
        else if(scrollX >= 0 && scrollX < AddonDownloadActivity.getPageWidth(this.activity)){
            AddonDownloadActivity.setCurrentPage(this.activity,1);
        }

        // The message is posted whichever branch ran, including when no page was set.
        this.activity.handler.sendEmptyMessageDelayed(AddonDownloadActivity.getScrollMessage(activity), 0);
        return;
    }
}
