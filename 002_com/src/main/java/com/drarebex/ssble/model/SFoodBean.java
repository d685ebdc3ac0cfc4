/*
 * A food-scale reading. The broadcast body-fat scale sends none, so it carries no fields yet.
 */
package com.drarebex.ssble.model;

public class SFoodBean {
}
