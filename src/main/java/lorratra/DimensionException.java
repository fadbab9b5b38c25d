package lorratra;

//Zur Verwendung falsche Dimensionen betreffende Probleme
public class DimensionException extends Exception
  {

  }
