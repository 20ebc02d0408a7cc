/*
 * Stand-in for the GroMore ad service (not served here): the reward a fully watched video grants.
 */
package com.bytedance.msdk.api.reward;

public class RewardItem {
}
