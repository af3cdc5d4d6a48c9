/*
 * Empty subclass of JournalParams, so it behaves exactly like that type under a bi-side name.
 */
package bi.api.model;

import app.journal.payload.JournalParams;

public class BiParams extends JournalParams {

}
