package com.raldara.manager.notification;

/**
 * Class for notification handling
 */
public interface INotificationHandlerManager {

    // callback of first app launch
    void onFirstLaunch(boolean offerNotificationIsPermitted);

    // called when the limited offer is about to end
    void onLimitedOfferAlmostFinished();

}
