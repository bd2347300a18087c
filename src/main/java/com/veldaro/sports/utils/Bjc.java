/*
 * Maps strings over a 64-symbol alphabet to digit values 0–63 and shifts such digit arrays per
 * position modulo 64. code_to_number reads a string in reverse through the table built by
 * original_array; obscure adds a position-dependent offset from a key index and a count.
 */
package com.veldaro.sports.utils;

import java.util.HashMap;

public class Bjc {

	//准备混淆的数组
	private static HashMap<String, Integer> get_offset_array(){

		HashMap<String, Integer> hash = new HashMap<String, Integer>();
		hash.put("a", 0);
		hash.put("f", 1);
		hash.put("k", 2);
		hash.put("p", 3);
		hash.put("u", 4);
		hash.put("z", 5);
		hash.put("E", 6);
		hash.put("J", 7);
		hash.put("O", 8);
		hash.put("T", 9);
		hash.put("Y", 10);

		return hash;
	}
	//根据Offset混淆数字
	private static int[] obscure(int[] raw_number_array,Integer key_index, int number_num){

		int[] obscured_array = new int[raw_number_array.length];

		for (int i = 0;i < raw_number_array.length; i++){

			// Position i gains i*(3*key_index + 4*number_num); e.g. value 5 at i=2 with key_index
			// 1 and number_num 3 gives 5+6+24 = 35.
			int _new = raw_number_array[i] + i*3*key_index  + number_num*i*4;
			_new %= 64;
			// Java's % keeps the dividend's sign, so -5 % 64 is -5; adding 64 gives 59 and keeps
			// every result in 0–63.
			if (_new < 0){
				_new  += 64;
			}
			obscured_array[i] = _new;
		}
		return obscured_array;
	}

	//反混淆的数组
	private static HashMap<String, Integer> original_array(){

		HashMap<String, Integer> hash = new HashMap<String, Integer>();
		// Digits map to 0–9, lowercase letters to 10–35, uppercase to 36–61, '-' to 62 and '_' to
		// 63.
		for (int i = 0; i <= 9; i++){
			hash.put(String.valueOf((char)(i + 48)), i);
		}
		for (int i = 0; i <= 25; i++){
			hash.put(String.valueOf((char)(i + 97)), i + 10);
		}
		for (int i = 0; i <= 25; i++){
			hash.put(String.valueOf((char)(i + 65)), i + 36);
		}
		hash.put("-", 62);
		hash.put("_", 63);

		return hash;
	}

	//反混淆code
	private static int[] code_to_number(String obscured_code){

		HashMap<String, Integer> zfc_array =  original_array();
		int[] raw_num_array = new int[obscured_code.length()];
		int i = 0;

		// Walks from the last character, so the string's final symbol lands at index 0.
		for (int j = obscured_code.length()-1 ; j >= 0 ; j--){

			// A character missing from the table makes get return null, and unboxing it throws
			// NullPointerException.
			raw_num_array[i] = zfc_array.get(String.valueOf(obscured_code.charAt(j)));
			i++;

		}
		return raw_num_array;
	}

}
