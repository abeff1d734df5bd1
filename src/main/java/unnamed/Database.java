package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The e-menu export's access to the program: the unit of work on the pool and the JSON writer.
 */
public final class Database {

    private static Database instance;

    /**
     * One pretty-printing Gson is shared by all callers.
     */
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * One unit of work, shared by every user of the single instance.
     */
    public final DbTransaction connection = new DbTransaction();

    private Database() {}

    public static synchronized Database getInstance() {
        if (instance == null) {
            instance = new Database();
        }
        return instance;
    }

    public static Gson getGson() {
        return gson;
    }
}
