/*
 * Supplies the rotation angles for a two-way flip. Each direction rotates the outgoing and
 * incoming views by 90 degrees in opposite senses, starts and ends at offset 0, and getOpposite
 * swaps the two constants.
 */
package com.nd.yuanweather.event;

public enum FlipDirection {

    LEFT_RIGHT, RIGHT_LEFT;

    /**
     * 开始角度
     * 
     * @return 角度
     */
    public float getStartOffset() {
        return 0.0F;
    }

    /**
     * 切入角度
     * 
     * @return 角度
     */
    public float getInAngle() {
        switch (this) {
        case LEFT_RIGHT:
            return -90.0F;
        case RIGHT_LEFT:
            return 90.0F;
        }
        // Never reached for the two constants; the compiler requires a return after a switch over
        // an enum.
        return 0.0F;
    }

    /**
     * 切出角度
     * 
     * @return 角度
     */
    public float getOutAngle() {
        switch (this) {
        case LEFT_RIGHT:
            return 90.0F;
        case RIGHT_LEFT:
            return -90.0F;
        }
        return 0.0F;
    }

    /**
     * 结束角度
     * 
     * @return 角度
     */
    public float getEndOffset() {
        return 0.0F;
    }

    /**
     * 获得相反方向
     * @return 方向
     */
    public FlipDirection getOpposite() {
        switch (this) {
        case LEFT_RIGHT:
            return RIGHT_LEFT;
        case RIGHT_LEFT:
            return LEFT_RIGHT;
        }
        return null;
    }
}
