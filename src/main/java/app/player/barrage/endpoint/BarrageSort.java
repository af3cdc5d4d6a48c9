/*
 * Sort orders for barrage fetches; toString yields the wire names appearanceAt and createAt used
 * as the sort parameter.
 */
package app.player.barrage.endpoint;

/**
 * 弹幕排序
 *
 */

public enum  BarrageSort{
    APPEARANCE_AT,      //按弹幕出现时间排序
    CREATE_AT;          //按创建时间排序


    @Override
    public String toString() {
        if (APPEARANCE_AT == this) {
            return "appearanceAt";
        } else if(CREATE_AT == this) {
            return "createAt";
        }
        return super.toString();
    }
}
