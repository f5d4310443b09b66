package lanbeDex;

import java.util.Date;

/**
* Pseudo random generator using a linear congruential generator
*
*/
  
public class ndRandom {

   private static final int modulus    = 65536;
   private static final int multiplier = 25173;
   private static final int increment  = 13849;
   /**
    * The seed is static, so all callers share one sequence. Without srand it always starts from
    * 10.
    */
   private static int seed = 10;
   
   // seed the generator from the current time
   public static void srand() {
      Date d = new Date();
      // getTime() is non-negative for dates after 1970, so the seed lands in 0..65535.
      seed = (int)(d.getTime() % modulus);
   }

   /*---------------------------------------------------------------------- */

   /**** Creates a random double 
   ****/
   public static double gimmeRandom()
   {
      // The seed stays below 65536, so the product peaks near 1.65e9 and fits in an int.
      seed = (multiplier*seed+increment) % modulus;
      // Result is in [0, 1), since seed/65536 never reaches 1.
      return (double) seed/(double) modulus;
   }
   
   /*---------------------------------------------------------------------- */

   /**** Creates a random integer in range determined by caller 
   ****/
   public static int gimmeRandom(int high) {
      // For positive high, returns 0 through high-1. gimmeRandom(2) gives 0 or 1.
      return ((int) (gimmeRandom()*high));
   }

   /*---------------------------------------------------------------------- */

   /**** Creates a random integer in range determined by caller 
   ****/
   public static int gimmeRandom(int low, int high) {
      // Returns low through high-1. high itself is never produced.
      return (int) (gimmeRandom()*(high-low) + low);
   }

   /**
    *    Generate random integer, doubles within various range limits
    */

   public static void main(String[] args) {
   
      srand();
      for (int i=0; i<5; i++) {
         System.out.println("Random doubles: " + gimmeRandom());
      }
      for (int i=0; i<5; i++) {
         System.out.println("Random integers: " + gimmeRandom(10));
      }
      // flip a coin a number of times and report heads and tails
      // status
      int heads=0, tails=0;
      final int trials = 12000;
      for (int i=0; i<trials; i++) {
         int coin = gimmeRandom(2);
         if (coin==0) heads++;
         else         tails++;
      }
      System.out.println("heads: " + heads+" tails: "+tails);
       for (int i=0; i<5; i++) {
         System.out.println("Random wchooses: " + gimmeRandom(10, 20));
      }
   }

}
