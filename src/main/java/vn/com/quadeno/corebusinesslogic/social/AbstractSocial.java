/*
 * Abstract base for IAlgorithmSocial implementations; it declares no members itself.
 */
package vn.com.quadeno.corebusinesslogic.social;

public abstract class AbstractSocial implements IAlgorithmSocial {
}
