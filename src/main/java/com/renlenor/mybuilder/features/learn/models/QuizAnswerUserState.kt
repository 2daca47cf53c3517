package com.renlenor.mybuilder.features.learn.models

/** An answer the user chose (id) to a question of a quiz. */
data class QuizAnswerUserState(
        val id: Int,
        val quiz_uuid: String,
        val quiz_question_id: Int) {

        /**
         * Only for logs; equality stays the data class's, over all three fields.
         */
        override fun toString(): String {
                return "[QuizAnswer] ID=$id of Question=$quiz_question_id in Quiz=$quiz_uuid"
        }
}
