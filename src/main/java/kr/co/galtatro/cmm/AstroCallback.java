/*
 * Callback contract that receives an untyped result once processing finishes.
 */
package kr.co.galtatro.cmm;

public interface AstroCallback {
    public void afterProcess(Object parameter);
}
