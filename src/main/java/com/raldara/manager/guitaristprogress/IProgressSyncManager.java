/*
 * Contract with two operations: fetch the user's data from the server and send it back.
 */
package com.raldara.manager.guitaristprogress;

public interface IProgressSyncManager
{
    void getUserData();

    void sendUserData();
}
