/*
 * Empty class: it declares no fields or methods.
 */
package com.elnovex.samaranchfoundation.domain;

public class RankBean {
}
