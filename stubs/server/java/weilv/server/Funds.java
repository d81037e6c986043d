// Stand-in backend: the balance, bank cards, withdrawals and the transaction history.
package weilv.server;

class Funds {

    private final StandInServer server;

    Funds(StandInServer server) {
        this.server = server;
    }
}
