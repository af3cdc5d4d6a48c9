/*
 * Marker type: an empty class implementing JournalPayload, adding no fields.
 */
package analytics.payload;

import app.journal.payload.JournalPayload;

public class BaseReport implements JournalPayload {

}
