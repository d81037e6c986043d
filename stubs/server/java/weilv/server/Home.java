// Stand-in backend: the home tabs, the profile, messages, invitations and shop sharing.
package weilv.server;

class Home {

    private final StandInServer server;

    Home(StandInServer server) {
        this.server = server;
    }
}
