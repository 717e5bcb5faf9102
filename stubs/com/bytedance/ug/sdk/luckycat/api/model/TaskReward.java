// Stand-in for the luckycat task reward record.
package com.bytedance.ug.sdk.luckycat.api.model;

public class TaskReward {
}
