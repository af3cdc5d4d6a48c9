package com.quavivik.supermenu.client;

import java.util.List;

/**
 * A word's dictionary answer as the word menu shows it: entries, each with its pronunciations
 * (symbol, type, audio) and its parts of speech with their definitions.
 */
public class TranslateInfo {

    public static class DataBean {
        private List<SubEntriesBean> entries;

        public List<SubEntriesBean> getEntries() {
            return entries;
        }

        public static class SubEntriesBean {
            private List<PronouncesBean> pronounces;
            private List<PartOfSpeechesBean> partOfSpeeches;

            public List<PronouncesBean> getPronounces() {
                return pronounces;
            }

            public List<PartOfSpeechesBean> getPartOfSpeeches() {
                return partOfSpeeches;
            }

            public static class PronouncesBean {
                private int type;
                private String value;
                private String audioUrl;

                public int getType() {
                    return type;
                }

                public String getValue() {
                    return value;
                }

                public String getAudioUrl() {
                    return audioUrl;
                }
            }

            public static class PartOfSpeechesBean {
                private String typeString;
                private List<DefinitionsBean> definitions;

                public String getTypeString() {
                    return typeString;
                }

                public List<DefinitionsBean> getDefinitions() {
                    return definitions;
                }

                public static class DefinitionsBean {
                    private String value;

                    public String getValue() {
                        return value;
                    }
                }
            }
        }
    }
}
