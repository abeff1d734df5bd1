/*
 * Lifecycle states, each carrying a display label and a numeric state code from 1 to 7.
 */
package unnamed;

public enum FisaStatus {
    TEMPORAR("Temporara", 1),
    PLATIT_AVANS("Platit avans", 2),
    CONTRACT_PRINTED("Contract tiparit", 3),
    DEPOZITATA("Depozitata", 4),
    PLATITA_INTEGRAL("Platita integral", 5),
    RESTITUIRE_PRINTED("Restituire tiparita", 6),
    DELETED("Stearsa", 7);
    public int state;
    String nume;

    FisaStatus(String nume, int state) {
        this.state = state;
        this.nume = nume;
    }

    /**
     * Maps a stored state code back to its constant, so 4 gives DEPOZITATA. Any code outside 1 to
     * 7 returns null, and callers must handle that.
     */
    public static FisaStatus fromState(int s) {
        switch (s) {
            case 1:
                return TEMPORAR;
            case 2:
                return PLATIT_AVANS;
            case 3:
                return CONTRACT_PRINTED;
            case 4:
                return DEPOZITATA;
            case 5:
                return PLATITA_INTEGRAL;
            case 6:
                return RESTITUIRE_PRINTED;
            case 7:
                return DELETED;
        }
        return null;
    }
}
