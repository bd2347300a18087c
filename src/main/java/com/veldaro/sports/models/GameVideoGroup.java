/*
 * Groups NewVideo items by source; RequestData pairs such groups with highlight videos.
 */
package com.veldaro.sports.models;

import java.util.List;

public class GameVideoGroup {

    public class RequestData {
        public List<GameVideoGroup> recordings;
        public List<NewVideo> highlights;
    }

    public String source;
    public List<NewVideo> videos;

}
