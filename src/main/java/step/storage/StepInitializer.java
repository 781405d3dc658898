package step.storage;

/**
 * Called by StepService before each write of the day's count. The table itself is made by
 * StepDbHelper when StepDao opens the database, so there is nothing more to prepare here.
 */
public final class StepInitializer {

    private StepInitializer() {
    }

    public static void prepare() {
    }
}
