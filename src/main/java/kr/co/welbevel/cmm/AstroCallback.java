/*
 * Receives the outcome of an AstroProcess as an untyped object.
 */
package kr.co.welbevel.cmm;

public interface AstroCallback {

    public void afterProcess(final Object result);

}
