/*
 * Calls the forwarded callback's onError with the exception's toString, on whichever thread runs
 * this task.
 */
package com.belnofen.video.scrape;

class ErrorPostTask implements Runnable{
    final ErrorForwarder forwarder;
    ErrorPostTask(ErrorForwarder forwarder){
        this.forwarder=forwarder;
    }
    @Override
    public void run() {
        forwarder.callback.onError(forwarder.exception.toString());
    }
}
