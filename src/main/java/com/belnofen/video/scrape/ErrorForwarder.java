/*
 * Carries a RankCallback and an exception; when run, it posts an ErrorPostTask to RankScraper's
 * main-thread handler, so an error raised on a worker thread reaches the callback on the main
 * looper.
 */
package com.belnofen.video.scrape;

final class ErrorForwarder implements Runnable {
    final RankScraper.RankCallback callback;
    final Exception exception;
    ErrorForwarder(RankScraper.RankCallback callback,Exception exception){
        this.callback=callback;
        this.exception=exception;
    }
    @Override
    public void run() {
        RankScraper.mainHandler.post(new ErrorPostTask(this));
    }
}
