/*
 * Contract with two operations: load sessions from the server and send local sessions to it.
 */
package com.raldara.manager.guitaristprogress;

public interface IProgressSessionManager
{
    void getServerSessions();

    void sendAllSessions();
}
