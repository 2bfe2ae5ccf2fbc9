package com.brivofen.oyou;

/**
 * Item type of the one-item Observables that run a local cache or database job off the main
 * thread (clearing, syncing, saving). Those jobs emit null; the type only names the chain.
 */
public class ClearCacheResult {
}
